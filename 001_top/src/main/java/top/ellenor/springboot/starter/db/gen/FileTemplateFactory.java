/*
 * Maps a theme name to a FileTemplate bound to the given Warp; "mybaitsx" and every other name
 * yield FileTemplate_mybaitsx, while a null name throws NullPointerException.
 */
package top.ellenor.springboot.starter.db.gen;

import top.ellenor.springboot.starter.db.theme.FileTemplate_mybaitsx;

public class FileTemplateFactory {

    /**
     * 创建模板
     *
     * @param type
     * @param warp
     * @return
     */
    public static FileTemplate createFileTemplate(String type, Warp warp) {

        switch (type) {
            case "mybaitsx":
                return new FileTemplate_mybaitsx(warp);
            default:
                return new FileTemplate_mybaitsx(warp);
        }
    }
}
