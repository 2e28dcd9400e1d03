// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.tools.formatTool;

/**
 * ANSI colours for console text; each constant carries its SGR code.
 */
public class ConsoleTextConfig {

    public enum EBackground {
        v_44(44), v_46(46);

        final int code;

        EBackground(int code) {
            this.code = code;
        }
    }

    public enum EColor {
        v_35(35);

        final int code;

        EColor(int code) {
            this.code = code;
        }
    }

    private EBackground eBackground;
    private EColor eColor;

    public void seteBackground(EBackground eBackground) {
        this.eBackground = eBackground;
    }

    public void seteColor(EColor eColor) {
        this.eColor = eColor;
    }

    EBackground geteBackground() {
        return eBackground;
    }

    EColor geteColor() {
        return eColor;
    }
}
