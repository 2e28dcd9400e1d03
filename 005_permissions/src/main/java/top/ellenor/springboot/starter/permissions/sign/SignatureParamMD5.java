package top.ellenor.springboot.starter.permissions.sign;

import lombok.Data;
import top.ellenor.springboot.starter.permissions.annotation.SignatureParam;

/**
 * What SignatureMD5 signs: the client id and the request body.
 */
@Data
public class SignatureParamMD5 implements SignatureParam {
    private String clientId;
    private String body;
}
