/*
 * Servlet filter that, when common.cenv is "dev", sends requests to handlers registered in
 * HTTPRouterTable, keyed by path and HTTP method, instead of the rest of the chain. The injected
 * fields may be null, and are then fetched from SpringUtil on first use.
 */
package top.ellenor.springboot.starter.db.gen;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

import top.ellenor.core.http.HTTPMethod;
import top.ellenor.core.http.HTTPRouterTable;
import top.ellenor.core.http.HTTPRouterTable.RouterCalss;
import top.ellenor.core.tools.Check;
import top.ellenor.springboot.config.EllenorConfig;
import top.ellenor.springboot.tools.SpringUtil;

public class StatViewFilter implements Filter {
	private static final Logger log = LoggerFactory.getLogger(StatViewFilter.class);
	
	@Autowired
	EllenorConfig ellenorConfig;
	
	@Autowired
	Environment environment;

	@Override
	public void init(FilterConfig config) throws ServletException {
		if (config == null) {
			return;
		}
	}
	


	@Override
	@SneakyThrows
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Fallback for when the filter instance was not populated by Spring.
		if(environment == null) {
			environment = SpringUtil.getContext().getEnvironment();
		}
		// Routing happens only when common.cenv is exactly "dev". Otherwise, or when no route
		// matches, the request goes on down the chain.
		if("dev".equals(environment.getProperty("common.cenv"))) {

			HttpServletRequest httpReq = (HttpServletRequest) request;
			HttpServletResponse  httpResp= (HttpServletResponse ) response;
			String method = httpReq.getMethod();
			String requestURI = httpReq.getRequestURI();
			if(!httpReq.getContextPath().equals("")) {
				requestURI = requestURI.substring(httpReq.getContextPath().length());//去除ContextPath
			}
			
			if(ellenorConfig == null ) {
				ellenorConfig = SpringUtil.getBean(EllenorConfig.class);
			}

			// The prefix is removed only when it starts the path.
			if(requestURI.indexOf(ellenorConfig.getPathEllenorBb()) == 0) {//去除PathEllenorBb前缀
				requestURI = requestURI.substring(ellenorConfig.getPathEllenorBb().length());
			}
			// First tries the exact path, then the path with a trailing slash, so "/gen" also
			// matches a route registered as "/gen/".
			Map<String,RouterCalss> table = HTTPRouterTable.getTable().get(requestURI);
			if(!Check.isValid(table)) {
				table = HTTPRouterTable.getTable().get(requestURI+"/");
			}
			
			if(Check.isValid(table)) {
				RouterCalss routerCalss = null;
				// A handler for the request's method wins, and the handler registered under ALL is
				// the fallback.
				routerCalss = table.get(method.toUpperCase());
				if(!Check.isValid(routerCalss)) {
					routerCalss = table.get(HTTPMethod.ALL.getId());
				}
				if(Check.isValid(routerCalss)) {
					// The method is invoked with no arguments and its result is ignored. Returning
					// here skips the rest of the chain.
					routerCalss.getM().invoke(routerCalss.getService());
					return;
				}
			}
		}
		chain.doFilter(request, response);
		

	}

	public void destroy() {
	}

}
