/*
 * Base of every reply: an error code and a message. Deserialization fills them through the
 * no-argument constructor, and the int constructor builds local replies such as the connection
 * error that WebServiceHttpURL serializes.
 */
package sem.mobile.android.model;

/**
 * Code and message that every reply carries. errorCode starts null until a reply or a setter fills it.
 */
public class ResponseHttp {

    private Integer errorCode;
    private String messageError;

    public ResponseHttp() {
    }

    public ResponseHttp(int errorCode, String messageError) {
        this.errorCode = errorCode;
        this.messageError = messageError;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessageError() {
        return messageError;
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }
}
