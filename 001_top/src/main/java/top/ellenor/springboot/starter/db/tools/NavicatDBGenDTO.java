/*
 * Carries a code-generation request: the tables to generate from, plus one DBGenTemplateConfig
 * sent alongside them.
 */
package top.ellenor.springboot.starter.db.tools;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import top.ellenor.springboot.starter.db.theme.DBGenTemplateConfig;
import top.ellenor.springboot.starter.db.theme.DBGenTemplateTable;

@Data
@ToString
public class NavicatDBGenDTO {

	private List<DBGenTemplateTable> tables;
	private DBGenTemplateConfig config;
}
