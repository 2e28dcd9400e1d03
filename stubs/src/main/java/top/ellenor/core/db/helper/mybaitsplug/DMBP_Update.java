// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.helper.mybaitsplug;

import org.mybatis.spring.SqlSessionTemplate;

import top.ellenor.core.db.helper.jpbc.DB_option;
import top.ellenor.db.helper.DB_Update;

/**
 * The older name of the update helper, on a SqlSessionTemplate's database.
 */
public class DMBP_Update extends DB_Update {

    public DMBP_Update(SqlSessionTemplate template) {
        this(template, new DB_option());
    }

    /**
     * @param showLog true logs each statement
     */
    public DMBP_Update(SqlSessionTemplate template, boolean showLog) {
        this(template, logOption(showLog));
    }

    public DMBP_Update(SqlSessionTemplate template, DB_option option) {
        super(template.getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource(), option);
    }

    static DB_option logOption(boolean showLog) {
        DB_option option = new DB_option();
        option.setLog_sql(showLog);
        option.setLog_sqlParams(showLog);
        return option;
    }
}
