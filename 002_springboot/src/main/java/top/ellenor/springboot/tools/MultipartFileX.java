/*
 * Wraps an uploaded multipart file and splits its original file name into a base name and a
 * lower-cased extension. The name is read once, in the constructor. The content type is passed
 * straight through from the wrapped file, and the two extension methods run identical code.
 */
package top.ellenor.springboot.tools;

import org.springframework.web.multipart.MultipartFile;

import top.ellenor.core.tools.Check;

public class MultipartFileX {


    private MultipartFile multipartFile;
    private String name;

    public MultipartFileX(MultipartFile multipartFile){
        this.multipartFile = multipartFile;
        this.name = multipartFile.getOriginalFilename();
    }


    public String getContentType(){
        return multipartFile.getContentType();
    }

    /**
     * Cuts at the last dot only, so "report.tar.gz" gives "report.tar" and a name with no dot
     * comes back whole.
     */
    public String getFileName(){
        String fileName = name;
        int p = fileName.lastIndexOf(".");
        return (p>=0)?fileName.substring(0, p):fileName;
    }
    /**
     * Takes the last dot-separated segment in lower case, so "Photo.JPG" gives "jpg". "README"
     * splits into one part and gives "". Split drops trailing empty parts, so "a.b." also gives
     * "b".
     */
    public String getFileformatNP(){
        String fileName = name;
        fileName.lastIndexOf(".");
        String[] temp = fileName.split("\\.");
        String result = "";
        if(Check.isValid(temp) && temp.length>1){
            result = temp[temp.length-1].toLowerCase();
        }else{
            result = "";
        }
        return result;
    }

    public String getFileformat(){
        String fileName = name;
        fileName.lastIndexOf(".");
        String[] temp = fileName.split("\\.");
        String result = "";
        if(Check.isValid(temp) && temp.length>1){
            result = temp[temp.length-1].toLowerCase();
        }else{
            result = "";
        }
        return result;
    }
}
