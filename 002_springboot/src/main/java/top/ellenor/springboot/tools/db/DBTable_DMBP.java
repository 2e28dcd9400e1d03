/*
 * Writes one Java entity file for a table using a FreeMarker template. genEntiry derives the class
 * name from the table name and creates the target directory. Only when the file does not yet exist
 * does it map column data types to Java field types, build the data model and render the template
 * into the file. The table name, comment and columns come from inherited DBTableToBeans state,
 * which the caller must set before calling.
 */
package top.ellenor.springboot.tools.db;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.core.db.helper.create.DBTableToBeans;
import top.ellenor.core.db.helper.jpbc.TableColumn;
import top.ellenor.core.file.FolderPath;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.DateTools;

public class DBTable_DMBP extends DBTableToBeans {

    /**
     * 生成实体类
     * @param templates
     * @param Prefix 文件前缀    实体类 为prefix 之后的表名
     */
    public void genEntiry(String author,String Prefix,String templates, String filePath) {
        String entity =getTableName();
        File docFile=null;
        String path="";
        if(!Check.isValid(filePath)){
        }
        if(Check.isValid(Prefix)){
            // With a prefix, the entity name is everything after the first underscore,
            // capitalised, so sys_user_role becomes User_role. A name without an underscore is
            // kept whole, because indexOf returns -1. Prefix itself only names the subdirectory;
            // it is not the text that gets stripped.
            entity=entity.substring(entity.indexOf("_")+1);
            entity=entity.substring(0,1).toUpperCase()+entity.substring(1);
            path=filePath+"/"+Prefix+"/";
            FolderPath.createDirs(path);
            docFile=new File(path+entity+".java");
        }else{
            entity=entity.substring(0,1).toUpperCase()+entity.substring(1);
            path=filePath+"/";
            FolderPath.createDirs(path);
            docFile=new File(path+entity+".java");
        }
        if(!docFile.exists()){
            // Takes the path after src/main/java/ (14 characters on from the match) up to the
            // trailing slash and turns slashes into dots, so app/src/main/java/com/demo/entity/
            // gives com.demo.entity. filePath is expected to contain src/main/java.
            String package_Entity=path.substring(path.indexOf("src/main/java")+14,path.length()-1).replace("/",".");
            if(!Check.isValid(templates))
                templates="src/main/resources/templates/entity.ftl";
            List<TableColumn> fields =getTableColumn();
            for(TableColumn t:fields){
                // Case-insensitive mapping: varchar and longtext become String, bit becomes
                // boolean and bigint becomes long. Any other type passes through as its raw SQL
                // name, so int stays int and datetime stays datetime.
                if(t.getData_type().equalsIgnoreCase("varchar")){
                    t.setFieldType("String");
                }else if (t.getData_type().equalsIgnoreCase("bit")){
                    t.setFieldType("boolean");
                }else if (t.getData_type().equalsIgnoreCase("longtext")){
                    t.setFieldType("String");
                }else if (t.getData_type().equalsIgnoreCase("bigint")){
                    t.setFieldType("long");
                }else {
                    t.setFieldType(t.getData_type());
                }

            }

            Configuration configuration = new Configuration();
            Writer out=null;
            // The template must use these keys: author, date as yyyy-MM-dd, package.Entity,
            // table.fields, table.comment, table.name and entity.
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, Object> m_package = new HashMap<String, Object>();
            m_package.put("Entity",package_Entity);
            dataMap.put("author",author);
            dataMap.put("date", DateTools.format(new Date(),"yyyy-MM-dd"));
            dataMap.put("package",m_package);

            Map<String, Object> m_table = new HashMap<String, Object>();
            m_table.put("fields",fields);
            m_table.put("comment",tableComment);
            m_table.put("name",tableName);
            dataMap.put("table",m_table);
            dataMap.put("entity",entity);
            Template template =null;
            try {
                template = configuration.getTemplate(templates);
            } catch (IOException e) {
                // 文件路径下找不到模板时从classpath加载
                configuration.setClassForTemplateLoading(DBTable_DMBP.class, "/");
                try {
                    // This fallback always loads templates/entity.ftl from the classpath root,
                    // whatever templates path was passed in.
                    template=configuration.getTemplate("templates/entity.ftl");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // No charset is given to OutputStreamWriter, so the file is written in the
                // platform default encoding.
                out=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(docFile)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                template.process(dataMap, out);
                System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^ "+ path+entity+".java 文件创建成功 !");
            } catch (TemplateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing flushes the buffered output to the file; any exception thrown on
                    // close is ignored.
                    out.close();
                } catch (Exception e) {
                }
            }
        }else {
            // An existing file is never overwritten; only this message is printed.
            System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^ "+path+entity+".java 文件已存在 !");
        }


    }

}
