package nosettings;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * An application that adds the starters and sets nothing of its own: no db.*, no server.port.
 */
@SpringBootApplication
public class NoSettingsApplication {
}
