/*
 * Base for signature checks; the interceptor calls only checkSign, on an instance it creates for
 * each request.
 */
package top.ellenor.springboot.starter.permissions.annotation;

public abstract class InterfaceSignature<T> {
    /**
     * 签名
     */
    public abstract String sign(T data);
    /***
     * 验证签名,返回true或者false
     */
    public abstract boolean verify();

    /***
     * 校验签名,实现此方法
     */
    public abstract void checkSign();
}
