/*
 * FreeMarker directive that writes its nested body only when the current user holds at least one
 * permission listed in its "name" parameter, asked through the same AuthorityVerify bean the
 * interceptor uses. A blank name writes nothing.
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

import top.ellenor.springboot.starter.permissions.annotation.AuthorityVerify;

@Component
public class PermissionTagDirective implements TemplateDirectiveModel {
    private static final String PERM = "name";

    @Autowired(required = false)
    AuthorityVerify authorityVerify;

    @Override
    public void execute(Environment env, @SuppressWarnings("rawtypes") Map params,
                        TemplateModel[] loopVars, TemplateDirectiveBody body) throws TemplateException, IOException {
        String permString = params.get(PERM).toString();
        if (!StringUtils.isBlank(permString)) {
            // Splits on bare commas without trimming, so name="view, edit" checks " edit" with its
            // leading space, which does not match "edit".
            String[] perm = permString.split(",");
            // Any one listed permission is enough to render the body; otherwise, or without an
            // AuthorityVerify bean, nothing is written.
            if (authorityVerify != null && authorityVerify.hasPermission(perm)) {
                body.render(env.getOut());
            }
        }
    }
}
