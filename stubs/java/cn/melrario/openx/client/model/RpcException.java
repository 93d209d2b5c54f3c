// Stand-in for the RPC client library's transport error: thrown when a remote call cannot be made.
package cn.melrario.openx.client.model;

public class RpcException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String errorMsg;

    public RpcException(String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
