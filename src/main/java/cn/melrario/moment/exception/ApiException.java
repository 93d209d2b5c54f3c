/*
 * Checked exception that carries a string code along with its message; the message is stored in
 * msg and also passed to Exception's own message.
 */
package cn.melrario.moment.exception;

public class ApiException extends Exception {
    private String code;
    private String msg;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
