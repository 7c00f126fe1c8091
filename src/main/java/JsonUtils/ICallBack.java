/*
 * Callback that receives a request's result as a string.
 */
package JsonUtils;

public interface ICallBack {
    void success(String result);
}
