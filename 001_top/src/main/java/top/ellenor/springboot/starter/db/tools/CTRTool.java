/*
 * Spring component that gives controllers shared helpers. It builds FreeMarker templates from
 * /templates/starterdb with shared variables taken from EllenorDBPropertie and SpringUtil. It
 * finds SqlSessionFactory beans by name and wraps them in SqlSessionTemplate. It also resolves DB
 * adapters through DBUnit, opens a session from an in-memory session manager and parses a request
 * body as JSON.
 */
package top.ellenor.springboot.starter.db.tools;

import com.alibaba.fastjson.JSONObject;

import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateModelException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import templates.starterdb.TemplateLoaderX;

import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.springboot.starter.db.DBUnit;
import top.ellenor.springboot.starter.db.EllenorDBPropertie;
import top.ellenor.springboot.tools.SpringUtil;
import top.ellenor.springboot.tools.session.ISession;
import top.ellenor.springboot.tools.session.ISessionManager;
import top.ellenor.springboot.tools.session.MemSessionManager;

//给controler使用的通用工具类
@Component
public class CTRTool {
	private static final Logger	log	= LoggerFactory.getLogger(CTRTool.class);

	@Autowired
	EllenorDBPropertie	ellenorDBPropertie;

	@Autowired
	DBUnit			dbUnit;

	public EllenorDBPropertie getSqlEllenorConfig() {
		return ellenorDBPropertie;
	}

	public Template getTemplate(String templateName) throws TemplateModelException, IOException {

		// A new Configuration is built for each call, so the server URL, URL pattern and CDN
		// values are read again every time and nothing is cached between calls.
		Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
		configuration.setDefaultEncoding("UTF-8");
		TemplateLoader templateLoader = TemplateLoaderX.getTemplateLoader("/templates/starterdb");
		configuration.setTemplateLoader(templateLoader);
		// Shared variables are visible to every template this configuration loads, without being
		// put in each data model.
		configuration.setSharedVariable("serverUrl", SpringUtil.getServerUrl());
		configuration.setSharedVariable("cPath", getSqlEllenorConfig().getUrlPattern());

		configuration.setSharedVariable("cdnJquery", getSqlEllenorConfig().getCdnJquery());
		configuration.setSharedVariable("cdnCssBootstrap", getSqlEllenorConfig().getCdnCssBootstrap());
		configuration.setSharedVariable("cdnJsBootstrap", getSqlEllenorConfig().getCdnJsBootstrap());
		configuration.setSharedVariable("cdnJqueryTmpl", getSqlEllenorConfig().getCdnJqueryTmpl());

		return configuration.getTemplate(templateName);
	}

	public String[] getSqlSessionFactorys() {
		// The bean names returned here are the values getSqlSessionFactory accepts as dbName.
		return SpringUtil.getContext().getBeanNamesForType(SqlSessionFactory.class);
	}

	public SqlSessionFactory getSqlSessionFactory(String dbName) {
		return SpringUtil.getBean(dbName, SqlSessionFactory.class);
	}

	public SqlSessionTemplate getSqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}

	public IDB_Adapter getIDB_Adapter(String dbFlag) {
		return dbUnit.getDb_adapter(dbFlag);
	}

	public ISessionManager getSessionManager() {
		// A new manager is built on every call, including each call to getSession.
		return new MemSessionManager("ellenor", 3600L);
	}

	public ISession getSession() {
		ISessionManager manager = getSessionManager();
		return manager.getSession();
	}

	/**
	 * Reads the whole request body as UTF-8 and parses it with fastjson. Any exception, including
	 * a parse error, is printed and null is returned, so callers must handle null.
	 */
	public JSONObject getJSON(HttpServletRequest request) {
		JSONObject jsonParam = null;
		try {
			BufferedReader streamReader = new BufferedReader(
					new InputStreamReader(request.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so the lines are joined with nothing between them.
			// For JSON this only matters inside string values.
			while((line = streamReader.readLine()) != null) {
				sb.append(line);
			}
			jsonParam = JSONObject.parseObject(sb.toString());

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return jsonParam;
	}
}
