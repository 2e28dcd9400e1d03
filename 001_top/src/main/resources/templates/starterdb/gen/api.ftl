package ${api.packageName};

<#list api.importList as imp>
import ${imp};
</#list>
<#assign idType = (tableInfo.columnList?filter(c -> c.primarykey) + tableInfo.columnList)[0].javaType>

<#include "_doc.ftl">
@Slf4j
@Controller
@RequestMapping("/${entityName?uncap_first}")
<#if config.swagger>
@Api(tags = "${tableInfo.comment?has_content?then(tableInfo.comment, tableInfo.tableName)}")
</#if>
public class ${api.className} {

    @Autowired
    ${service.className} service;

<#if config.swagger>
    @ApiOperation("insert")
</#if>
    @PostMapping(value = "/insert", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ReturnResult<Integer> insert(@RequestBody @Validated ${dto_insert.className} dto) {
        return ReturnResult.success(service.insert(dto));
    }

<#if config.swagger>
    @ApiOperation("update")
</#if>
    @PostMapping(value = "/update", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ReturnResult<Integer> update(@RequestBody @Validated ${dto_update.className} dto) {
        return ReturnResult.success(service.update(dto));
    }

<#if config.swagger>
    @ApiOperation("deleteById")
</#if>
    @PostMapping(value = "/deleteById", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ReturnResult<Integer> deleteById(@RequestParam("id") ${idType} id) {
        return ReturnResult.success(service.deleteById(id));
    }

<#if config.swagger>
    @ApiOperation("findById")
</#if>
    @PostMapping(value = "/findById", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ReturnResult<${vo.className}> findById(@RequestParam("id") ${idType} id) {
        return ReturnResult.success(service.findById(id));
    }

<#if config.swagger>
    @ApiOperation("findList")
</#if>
    @PostMapping(value = "/findList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ReturnResult<List<${vo.className}>> findList() {
        return ReturnResult.success(service.findList());
    }
}
