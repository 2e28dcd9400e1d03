<#include "_common.ftl">
<#assign po = warpExt.getClassName_Entiry()>
<#assign vo = warpExt.getClassName_VO()>
package ${warpExt.getPackage_ServiceImpl()};

<@imports keys/>
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ${warpExt.getPackage_Dao()}.${warpExt.getClassName_Dao()};
import ${warpExt.getPackage_DTO_Insert()}.${warpExt.getClassName_DTO_Insert()};
import ${warpExt.getPackage_DTO_Update()}.${warpExt.getClassName_DTO_Update()};
import ${warpExt.getPackage_Entiry()}.${po};
import ${warpExt.getPackage_Service()}.${warpExt.getClassName_Service()};
import ${warpExt.getPackage_VO()}.${vo};

<@doc "Adds, changes, deletes and reads the rows"/>
@Service
public class ${warpExt.getClassName_ServiceImpl()} implements ${warpExt.getClassName_Service()} {

    @Autowired
    ${warpExt.getClassName_Dao()} dao;

    @Override
    public int add(${warpExt.getClassName_DTO_Insert()} dto) {
        ${po} po = new ${po}();
        BeanUtils.copyProperties(dto, po);
        return dao.insert(po);
    }

    @Override
    public int update(${warpExt.getClassName_DTO_Update()} dto) {
        ${po} po = new ${po}();
        BeanUtils.copyProperties(dto, po);
        return dao.updateById(po);
    }

    @Override
    public int delete(<@keyParams/>) {
        return dao.deleteById(<@keyArgs/>);
    }

    @Override
    public ${vo} get(<@keyParams/>) {
        return toVO(dao.selectById(<@keyArgs/>));
    }

    @Override
    public List<${vo}> list() {
        List<${vo}> list = new ArrayList<>();
        for (${po} po : dao.selectList()) {
            list.add(toVO(po));
        }
        return list;
    }

    private ${vo} toVO(${po} po) {
        if (po == null) {
            return null;
        }
        ${vo} vo = new ${vo}();
        BeanUtils.copyProperties(po, vo);
        return vo;
    }
}
