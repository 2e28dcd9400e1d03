package top.ellenor.springboot.starter.db;

import com.atomikos.icatch.jta.UserTransactionImp;
import com.atomikos.icatch.jta.UserTransactionManager;

import javax.transaction.SystemException;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.transaction.jta.JtaAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.transaction.jta.JtaTransactionManager;

/**
 * The JTA transaction manager over Atomikos: @Transactional spans every xaDataSource_<key>.
 * Registered ahead of Spring Boot's own JTA setup, which then backs off; it carries no
 * stereotype, so the starters' component scan does not take it in after that setup.
 */
@AutoConfigureBefore(JtaAutoConfiguration.class)
public class TransactionManagerConfig {

    @Bean(initMethod = "init", destroyMethod = "close")
    public UserTransactionManager atomikosTransactionManager() {
        UserTransactionManager userTransactionManager = new UserTransactionManager();
        userTransactionManager.setForceShutdown(false);
        return userTransactionManager;
    }

    @Bean
    public UserTransactionImp atomikosUserTransaction() throws SystemException {
        return new UserTransactionImp();
    }

    @Bean
    public JtaTransactionManager transactionManager(UserTransactionManager atomikosTransactionManager, UserTransactionImp atomikosUserTransaction) {
        return new JtaTransactionManager(atomikosUserTransaction, atomikosTransactionManager);
    }
}
