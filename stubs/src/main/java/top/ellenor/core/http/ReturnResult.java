// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.http;

import lombok.Data;

/**
 * JSON envelope: code 200 and message "success", or an error code and message.
 */
@Data
public class ReturnResult<T> {

    private int code = 200;
    private String msg = "success";
    private T data;

    public ReturnResult() {
    }

    public ReturnResult(T data) {
        this.data = data;
    }

    public static <T> ReturnResult<T> success(T data) {
        return new ReturnResult<>(data);
    }

    public static <T> ReturnResult<T> error(int code, String msg, T data) {
        ReturnResult<T> result = new ReturnResult<>(data);
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }
}
