<#include "_common.ftl">
<#assign vo = warpExt.getClassName_VO()>
package ${warpExt.getPackage_Api()};

<@imports keys/>
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ${warpExt.getPackage_DTO_Insert()}.${warpExt.getClassName_DTO_Insert()};
import ${warpExt.getPackage_DTO_Update()}.${warpExt.getClassName_DTO_Update()};
import ${warpExt.getPackage_Service()}.${warpExt.getClassName_Service()};
import ${warpExt.getPackage_VO()}.${vo};

<@doc "The web API"/>
@RestController
@RequestMapping("/${warp.className?uncap_first}")
public class ${warpExt.getClassName_Api()} {

    @Autowired
    ${warpExt.getClassName_Service()} service;

    @PostMapping("/add")
    public int add(@RequestBody ${warpExt.getClassName_DTO_Insert()} dto) {
        return service.add(dto);
    }

    @PostMapping("/update")
    public int update(@RequestBody ${warpExt.getClassName_DTO_Update()} dto) {
        return service.update(dto);
    }

    @PostMapping("/delete")
    public int delete(<#list keys as c>@RequestParam("${field(c)}") ${c.javaType} ${field(c)}<#sep>, </#list>) {
        return service.delete(<@keyArgs/>);
    }

    @GetMapping("/get")
    public ${vo} get(<#list keys as c>@RequestParam("${field(c)}") ${c.javaType} ${field(c)}<#sep>, </#list>) {
        return service.get(<@keyArgs/>);
    }

    @GetMapping("/list")
    public List<${vo}> list() {
        return service.list();
    }
}
