/*
 * Abstract base for entity generators holding a shared Warp; subclasses supply a theme name,
 * generated strings and file output.
 */
package top.ellenor.springboot.starter.db.gen;

import java.util.LinkedHashMap;

import lombok.Data;

@Data
public abstract class FileTemplate {

    protected Warp warp;

    public FileTemplate(Warp warp) {
        this.warp = warp;
    }

    public abstract String getTheme();

    public abstract LinkedHashMap<String, String> genString();

    public abstract int genFile();
}
