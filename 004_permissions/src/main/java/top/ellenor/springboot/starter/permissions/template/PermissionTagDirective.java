/*
 * FreeMarker directive that writes its body to the output only when an AuthorityVerify bean
 * approves the comma-separated permissions passed in the "name" parameter. Otherwise it writes
 * nothing.
 */
package top.ellenor.springboot.starter.permissions.template;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import io.micrometer.core.instrument.util.StringUtils;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.starter.permissions.AuthorityVerify;

@Component
public class PermissionTagDirective implements TemplateDirectiveModel {

	private final static String PERM="name";


	/**
	 * Optional injection, so the application starts without an AuthorityVerify bean. This field is
	 * then null and every tag body stays hidden.
	 */
	@Autowired(required = false)
	AuthorityVerify authorityVerify;

	@SuppressWarnings("rawtypes")
	@Override
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		// 获得传入的参数 name是我们约定的一个参数（也可叫做标识）
		Object permValue = params.get(PERM);
		// A missing parameter becomes null, which the blank check below rejects.
		String permString = permValue == null ? null : permValue.toString();

		if (!StringUtils.isBlank(permString)) {
			// For example, "user:add,user:del" becomes ["user:add", "user:del"]. Spaces are not
			// trimmed.
			String [] perm=permString.split(",");


			// 判断用户是否拥有指定权限 (without an AuthorityVerify bean the body stays hidden)
			if (authorityVerify != null && authorityVerify.hasPermission(perm)) {
				// 渲染,如果不渲染，标签里面的内容是不会被显示的
				body.render(env.getOut());
			}
		}
	}

}
