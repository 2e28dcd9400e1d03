package top.ellenor.springboot.starter.db.theme;

import lombok.Data;

/**
 * One generated file: where it goes and what it holds.
 */
@Data
public class DBGenTemplateVO {
    private String fileUrl;
    private String content;
}
