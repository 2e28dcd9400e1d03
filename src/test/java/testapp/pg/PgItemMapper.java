package testapp.pg;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Bound to sqlSessionFactory_pg by its base package; the XML under mapper/pg/ tags each row with
 * the factory's ${dbtype} and ${dbid}.
 */
@Mapper
public interface PgItemMapper {

    int insert(@Param("name") String name);

    List<String> tagsOf(@Param("name") String name);
}
