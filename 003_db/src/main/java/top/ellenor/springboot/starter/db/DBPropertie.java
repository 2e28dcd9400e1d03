package top.ellenor.springboot.starter.db;

import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;

/**
 * Bound from the "db" prefix; each key under db.multiple names one data source and becomes the
 * suffix of its bean names.
 */
@Component
@ConfigurationProperties(prefix = "db")
public class DBPropertie {


    /**
     * The iteration order of this map decides which entry DBConfiguration registers as
     * "dataSource". It stays null unless db.multiple is set.
     */
    @NestedConfigurationProperty
    private Map<String, DBMapping> multiple;


    public Map<String, DBMapping> getMultiple() {
        return this.multiple;
    }

    public void setMultiple(Map<String, DBMapping> multiple) {
        this.multiple = multiple;
    }

    public DBPropertie() {
        super();
    }

    /**
     * Equal when both hold equal multiple maps, or both hold null; canEqual keeps the check
     * symmetric with subclasses that override it.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DBPropertie)) return false;
        final DBPropertie other = (DBPropertie) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$multiple = this.getMultiple();
        final Object other$multiple = other.getMultiple();
        if (this$multiple == null ? other$multiple != null : !this$multiple.equals(other$multiple)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DBPropertie;
    }

    @Override
    public int hashCode() {
        // 43 stands in for null, so with multiple null the hash is 1 * 59 + 43 = 102.
        final int PRIME = 59;
        int result = 1;
        final Object $multiple = this.getMultiple();
        result = result * PRIME + ($multiple == null ? 43 : $multiple.hashCode());
        return result;
    }

    public String toString() {
        return "DBPropertie(multiple=" + this.getMultiple() + ")";
    }

    /**
     * Per-source settings on top of the inherited DataSourceProperties. poolSize and maxPoolSize
     * go to the Atomikos wrapper, basePackages to mapper and component scanning, and
     * typeAliasesPackage to the SqlSessionFactoryBean.
     */
    public static class DBMapping extends DataSourceProperties {

        /**
         * Null keeps the Atomikos default, as does a null maxPoolSize.
         */
        private Integer poolSize;

        private Integer maxPoolSize;

        private List<String> basePackages;

        private String sqlSessionFactoryRef;

        private String typeAliasesPackage;

        public Integer getPoolSize() {
            return this.poolSize;
        }

        public Integer getMaxPoolSize() {
            return this.maxPoolSize;
        }

        public List<String> getBasePackages() {
            return this.basePackages;
        }

        public String getSqlSessionFactoryRef() {
            return this.sqlSessionFactoryRef;
        }

        public String getTypeAliasesPackage() {
            return this.typeAliasesPackage;
        }

        public void setPoolSize(Integer poolSize) {
            this.poolSize = poolSize;
        }

        public void setMaxPoolSize(Integer maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
        }

        public void setBasePackages(List<String> basePackages) {
            this.basePackages = basePackages;
        }

        public void setSqlSessionFactoryRef(String sqlSessionFactoryRef) {
            this.sqlSessionFactoryRef = sqlSessionFactoryRef;
        }

        public void setTypeAliasesPackage(String typeAliasesPackage) {
            this.typeAliasesPackage = typeAliasesPackage;
        }

        public DBMapping() {
            super();
        }

        /**
         * Compares only the five fields declared here; inherited DataSourceProperties fields play
         * no part, so two mappings that differ only in those are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof DBMapping)) return false;
            final DBMapping other = (DBMapping) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$poolSize = this.getPoolSize();
            final Object other$poolSize = other.getPoolSize();
            if (this$poolSize == null ? other$poolSize != null : !this$poolSize.equals(other$poolSize)) return false;
            final Object this$maxPoolSize = this.getMaxPoolSize();
            final Object other$maxPoolSize = other.getMaxPoolSize();
            if (this$maxPoolSize == null ? other$maxPoolSize != null : !this$maxPoolSize.equals(other$maxPoolSize))
                return false;
            final Object this$basePackages = this.getBasePackages();
            final Object other$basePackages = other.getBasePackages();
            if (this$basePackages == null ? other$basePackages != null : !this$basePackages.equals(other$basePackages))
                return false;
            final Object this$sqlSessionFactoryRef = this.getSqlSessionFactoryRef();
            final Object other$sqlSessionFactoryRef = other.getSqlSessionFactoryRef();
            if (this$sqlSessionFactoryRef == null ? other$sqlSessionFactoryRef != null : !this$sqlSessionFactoryRef.equals(other$sqlSessionFactoryRef))
                return false;
            final Object this$typeAliasesPackage = this.getTypeAliasesPackage();
            final Object other$typeAliasesPackage = other.getTypeAliasesPackage();
            if (this$typeAliasesPackage == null ? other$typeAliasesPackage != null : !this$typeAliasesPackage.equals(other$typeAliasesPackage))
                return false;
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof DBMapping;
        }

        @Override
        public int hashCode() {
            // Each field is folded in as result * 59 + hash, with 43 for null; when all five
            // fields are null the result is 1244954382.
            final int PRIME = 59;
            int result = 1;
            final Object $poolSize = this.getPoolSize();
            result = result * PRIME + ($poolSize == null ? 43 : $poolSize.hashCode());
            final Object $maxPoolSize = this.getMaxPoolSize();
            result = result * PRIME + ($maxPoolSize == null ? 43 : $maxPoolSize.hashCode());
            final Object $basePackages = this.getBasePackages();
            result = result * PRIME + ($basePackages == null ? 43 : $basePackages.hashCode());
            final Object $sqlSessionFactoryRef = this.getSqlSessionFactoryRef();
            result = result * PRIME + ($sqlSessionFactoryRef == null ? 43 : $sqlSessionFactoryRef.hashCode());
            final Object $typeAliasesPackage = this.getTypeAliasesPackage();
            result = result * PRIME + ($typeAliasesPackage == null ? 43 : $typeAliasesPackage.hashCode());
            return result;
        }

        public String toString() {
            return "DBPropertie.DBMapping(poolSize=" + this.getPoolSize() + ", maxPoolSize=" + this.getMaxPoolSize() + ", basePackages=" + this.getBasePackages() + ", sqlSessionFactoryRef=" + this.getSqlSessionFactoryRef() + ", typeAliasesPackage=" + this.getTypeAliasesPackage() + ")";
        }
    }

}
