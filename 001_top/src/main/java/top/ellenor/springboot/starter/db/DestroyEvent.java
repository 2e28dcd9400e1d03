/*
 * On application context shutdown, closes each AtomikosDataSourceBean held in DBConfiguration's
 * static map. It is declared as an auto-configuration that also enables binding of DBPropertie.
 */
package top.ellenor.springboot.starter.db;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.jta.atomikos.AtomikosDataSourceBean;

import top.ellenor.core.tools.Check;

@AutoConfiguration
@EnableConfigurationProperties(DBPropertie.class)
public class DestroyEvent implements DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(DestroyEvent.class);

    @Override
    public void destroy() throws Exception {


        System.out.println("关闭事件");
        Map<String, AtomikosDataSourceBean> atomikosDataSourceBeanHashMap = DBConfiguration.atomikosDataSourceBeanHashMap;

        // Check.isValid decides whether the map is walked at all.
        if (Check.isValid(atomikosDataSourceBeanHashMap)) {
            for (Map.Entry<String, AtomikosDataSourceBean> entry : atomikosDataSourceBeanHashMap.entrySet()) {
                // Each close sits in its own try, so a failing data source does not stop the rest
                // from closing; its exception is dropped without logging.
                try {
                    entry.getValue().close();
                } catch (Exception e) {

                }
            }

        }

    }

}
