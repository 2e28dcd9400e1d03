/*
 * Computes and checks MD5 request signatures. sign hashes a parameter's client id followed by its
 * body. verify and checkSign read the client_id and sign headers from the current request and the
 * body from the logging context under REQ_BODY, then compare the header signature with an MD5 of
 * id plus body; verify returns a boolean, checkSign throws.
 */
package top.ellenor.springboot.starter.permissions.sign;

import org.slf4j.MDC;

import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.MD5Tools;
import top.ellenor.springboot.starter.permissions.annotation.InterfaceSignature;
import top.ellenor.springboot.tools.SpringUtil;

public class SignatureMD5 extends InterfaceSignature<SignatureParamMD5> {
	
	@Override
	public String sign(SignatureParamMD5 param) {
		return MD5Tools.MD5(param.getClientId()+param.getBody());
	}

	@Override
	public boolean verify() {
		
		String clientId = SpringUtil.getRequest().getHeader("client_id");
    	String sign = SpringUtil.getRequest().getHeader("sign");
    	String clientSecret="";
    	String body = MDC.get("REQ_BODY");
    	// A missing or invalid id, signature or body counts as a failed check, not an error.
    	if(Check.isValid(clientId)&&Check.isValid(sign)&&Check.isValid(body)) {
    		String expectedSign=MD5Tools.MD5(clientId+body+clientSecret);
    		if(expectedSign.equals(sign)) {
    			return true;
    		}else {
    			return false;
    		}
    	}else {
    		return false;
    	}
    	
	}
	
	@Override
	public void checkSign() {
		
		String clientId = SpringUtil.getRequest().getHeader("client_id");
    	String sign = SpringUtil.getRequest().getHeader("sign");
    	String body = MDC.get("REQ_BODY");
    	// Unlike verify, every failure path here throws a RuntimeException, so callers get no
    	// value to test.
    	if(Check.isValid(clientId)&&Check.isValid(sign)&&Check.isValid(body)) {
    		String expectedSign=MD5Tools.MD5(clientId+body);
    		if(!expectedSign.equals(sign)) {
    			   throw new RuntimeException("dd");
       		}
    	}else {
    		 throw new RuntimeException("dd");
    	}
     
	}

}
