package ${package.Entity};

/**
 * ${table.comment!} (${table.name})
 *
 * @author ${author!}
 * @date ${date}
 */
public class ${entity} {
<#list table.fields as field>

    /** ${field.column_comment!} */
    private ${field.fieldType} ${field.column_name};
</#list>
<#list table.fields as field>

    public ${field.fieldType} get${field.column_name?cap_first}() {
        return ${field.column_name};
    }

    public void set${field.column_name?cap_first}(${field.fieldType} ${field.column_name}) {
        this.${field.column_name} = ${field.column_name};
    }
</#list>
}
