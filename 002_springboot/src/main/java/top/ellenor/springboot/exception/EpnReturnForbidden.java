package top.ellenor.springboot.exception;

public class EpnReturnForbidden extends Exception{

    public EpnReturnForbidden() {
        super("Forbidden");
    }
}
