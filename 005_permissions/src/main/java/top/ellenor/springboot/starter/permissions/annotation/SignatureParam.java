package top.ellenor.springboot.starter.permissions.annotation;

/**
 * 约束签名验证参数的类
 */
public interface SignatureParam {
}
