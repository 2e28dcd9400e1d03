/*
 * Auto-configuration class that adds component scans of the packages holding SpringUtil,
 * PseudoStatic and PseudoStaticConfig, plus this class's own package through the bare
 * @ComponentScan, so beans there register when this configuration loads.
 */
package top.ellenor.springboot.config;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;

import top.ellenor.springboot.PseudoStatic;
import top.ellenor.springboot.PseudoStaticConfig;
import top.ellenor.springboot.tools.SpringUtil;

@AutoConfiguration
@ComponentScans({
                @ComponentScan(basePackageClasses = SpringUtil.class),
                @ComponentScan(basePackageClasses = PseudoStatic.class),
                @ComponentScan(basePackageClasses = PseudoStaticConfig.class),
                @ComponentScan})
public class SpringbootConfig {

}
