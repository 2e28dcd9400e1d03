/*
 * Checks how MultipartFileX splits an upload's original name into a base name and a lower-cased
 * extension, and what it does when the name has no dot.
 */
package testapp.core;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import top.ellenor.springboot.tools.MultipartFileX;

class MultipartFileXTest {

    static MultipartFileX upload(String name) {
        return new MultipartFileX(new MockMultipartFile("file", name, "image/jpeg", new byte[]{1}));
    }

    @Test
    void splitsTheUploadNameIntoNameAndLowerCaseExtension() {
        // Only the last dot counts: "Holiday.2024.JPG" gives "Holiday.2024" and "jpg".
        MultipartFileX photo = upload("Holiday.2024.JPG");
        assertThat(photo.getFileName()).isEqualTo("Holiday.2024");
        assertThat(photo.getFileformat()).isEqualTo("jpg");
        assertThat(photo.getFileformatNP()).isEqualTo("jpg");

        MultipartFileX plain = upload("README");
        assertThat(plain.getFileName()).isEqualTo("README");
        assertThat(plain.getFileformat()).isEmpty();
        assertThat(plain.getFileformatNP()).isEmpty();
    }
}
