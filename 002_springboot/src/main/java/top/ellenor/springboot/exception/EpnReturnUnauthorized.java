package top.ellenor.springboot.exception;

public class EpnReturnUnauthorized extends Exception{

    public EpnReturnUnauthorized() {
        super("Unauthorized");
    }
}
