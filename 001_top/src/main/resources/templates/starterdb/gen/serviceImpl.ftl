package ${serviceImpl.packageName};

<#list serviceImpl.importList as imp>
import ${imp};
</#list>
<#assign idType = (tableInfo.columnList?filter(c -> c.primarykey) + tableInfo.columnList)[0].javaType>

<#include "_doc.ftl">
@Service
public class ${serviceImpl.className} implements ${service.className} {

    @Autowired
    ${dao.className} dao;

    @Override
    @Transactional
    public int insert(${dto_insert.className} dto) {
        ${entity.className} po = new ${entity.className}();
        BeanUtils.copyProperties(dto, po);
        return dao.insert(po);
    }

    @Override
    @Transactional
    public int update(${dto_update.className} dto) {
        ${entity.className} po = new ${entity.className}();
        BeanUtils.copyProperties(dto, po);
        return dao.update(po);
    }

    @Override
    @Transactional
    public int deleteById(${idType} id) {
        return dao.deleteById(id);
    }

    @Override
    public ${vo.className} findById(${idType} id) {
        ${entity.className} po = dao.findById(id);
        if (po == null) return null;
        ${vo.className} vo = new ${vo.className}();
        BeanUtils.copyProperties(po, vo);
        return vo;
    }

    @Override
    public List<${vo.className}> findList() {
        List<${vo.className}> list = new ArrayList<>();
        for (${entity.className} po : dao.findList()) {
            ${vo.className} vo = new ${vo.className}();
            BeanUtils.copyProperties(po, vo);
            list.add(vo);
        }
        return list;
    }
}
