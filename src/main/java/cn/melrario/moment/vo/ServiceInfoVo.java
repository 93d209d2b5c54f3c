package cn.melrario.moment.vo;

/**
 * Service entry with an image, a name and a URL; the name and the URL can be set, while the image
 * has only a getter.
 */
public class ServiceInfoVo extends BaseVo {
    private String serviceImg;
    private String serviceName;
    private String serviceUrl;

    public String getServiceImg() {
        return serviceImg;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }
}
