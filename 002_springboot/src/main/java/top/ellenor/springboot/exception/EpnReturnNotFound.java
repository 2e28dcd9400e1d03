package top.ellenor.springboot.exception;

public class EpnReturnNotFound extends Exception{

    public EpnReturnNotFound() {
        super("NotFound");
    }
}
