/*
 * Servlet response helpers for alert pages, redirects, file responses and bare 304 replies. One
 * alert variant also marks the current Spring transaction rollback-only. A file response is built
 * as a ResponseEntity from a RenderFileConfig: cache headers depend on whether cache seconds are
 * set, an attachment header is added on request, and the media type falls back to
 * application/octet-stream when it can't be parsed.
 */
package top.ellenor.springboot.tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

import top.ellenor.core.http.HtmlTemplate;
import top.ellenor.core.tools.Check;

public class Renderx {

	public static void alert(String txt) throws IOException {
		// Marks the surrounding transaction rollback-only before rendering, so database changes
		// made in this request are undone. Spring's currentTransactionStatus throws when no
		// transaction is active.
		TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
		Render.renderHtml(new HtmlTemplate().alertMessageBack(txt));
	}

	/**
	 * Same alert page, but the transaction is left alone, so this variant also works where no
	 * transaction is active.
	 */
	public static void alertn(String txt) throws IOException {
		Render.renderHtml(new HtmlTemplate().alertMessageBack(txt));
	}

	public static void redirect(String url) {
		SpringUtil.getRequest();
		HttpServletResponse response = SpringUtil.getResponse();
		try {
			// An IOException here is only printed, and the method still returns normally.
			response.sendRedirect(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static ResponseEntity<FileSystemResource> renderBinary(RenderFileConfig config) {
		HttpHeaders headers = new HttpHeaders();
		//////////////缓存配置
		//未配置缓存时间则表示不缓存，否则配置浏览器缓存的时间
		if(Check.isValid(config.getCacheSecond())){
			// HTTP date format in GMT with an English locale. For example, with cacheSecond 3600
			// this sends max-age=3600 and an expires time one hour from now.
			DateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			long now = System.currentTimeMillis();
			headers.add("Cache-Control", "max-age=" + config.getCacheSecond());
			// Multiplying by 1000L turns seconds into milliseconds in long arithmetic.
			headers.add("expires", sdf.format(new Date(now + config.getCacheSecond() * 1000L)));

			if(Check.isValid(config.getLastModified())) headers.add("last-modified", sdf.format(config.getLastModified()));
			if(Check.isValid(config.getETag())) headers.add("etag", config.getETag());
		}else{
			// With no cache time, the headers tell browsers and proxies not to store or reuse the
			// file, and ETag and Last-Modified change on every call.
			headers.add("Cache-Control", "no-cache, no-store, must-revalidate");
			headers.add("Pragma", "no-cache");
			headers.add("Expires", "0");
			headers.add("Last-Modified", new Date().toString());
			headers.add("ETag", String.valueOf(System.currentTimeMillis()));
		}
		///////////////附件下载
		if(config.isDownload()){
			//设置附件在浏览器可保存
			if(Check.isValid(config.getFileName())){
				String fileName = config.getFileName();
				try {
					// Re-reads the UTF-8 bytes as ISO-8859-1, so each byte becomes one header
					// character and the raw UTF-8 bytes of a non-ASCII name reach the browser.
					fileName = new String(fileName.getBytes("UTF-8"), "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				headers.add("Content-Disposition", "attachment; filename="+fileName);
			}else{
				headers.add("Content-Disposition", "attachment");
			}
		}
		/////////////// 设置文件类型
		MediaType mediaType = null;
		try{
			// Any parse failure, including a missing media type, falls back to a generic binary
			// stream.
			mediaType =  MediaType.parseMediaType(config.getMediaType());
		}catch(Exception e){
			mediaType = MediaType.APPLICATION_OCTET_STREAM;
		}
		return ResponseEntity
				.ok()
				.headers(headers)
				.contentLength(config.getFile().length())
				.contentType(mediaType)
				.body(new FileSystemResource(config.getFile()));
	}

	/**
	 * Echoes the request's conditional headers (If-Modified-Since, If-None-Match) back as
	 * Last-Modified and ETag on an empty 304 reply.
	 */
	public static ResponseEntity render304(HttpServletRequest request) {
		HttpHeaders headers = new HttpHeaders();
		headers.add("Last-Modified", request.getHeader("If-Modified-Since"));
		headers.add("Date", request.getHeader("Date"));
		headers.add("ETag", request.getHeader("If-None-Match"));
		headers.add("Expires", request.getHeader("Expires"));
		return ResponseEntity.status(HttpServletResponse.SC_NOT_MODIFIED).headers(headers).build();
	}

}
