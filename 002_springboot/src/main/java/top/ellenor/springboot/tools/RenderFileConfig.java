package top.ellenor.springboot.tools;

import java.io.File;
import java.util.Date;

import lombok.Data;

/**
 * What Renderx.renderBinary sends: the file, its type and name, and how long browsers may cache it.
 */
@Data
public class RenderFileConfig {
    private File file;
    /** parsed as a media type; octet-stream when it does not parse */
    private String mediaType;
    /** true sends it as an attachment */
    private boolean download;
    private String fileName;
    /** seconds a browser may cache it; unset means no caching */
    private Long cacheSecond;
    private Date lastModified;
    private String eTag;
}
