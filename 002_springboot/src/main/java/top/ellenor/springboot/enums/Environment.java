package top.ellenor.springboot.enums;

/**
 * Constant names are lowercase, and valueOf is case-sensitive, so "pro" matches but "PRO" throws.
 */
public  enum Environment {
    dev,     //开发阶段(开发)
    test,    //测试阶段(测试)
    pre,     //发布阶段(演示或试用)
    pro;     //生产阶段(运行)
};
