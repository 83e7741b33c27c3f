package com.zaldetra.arsys.api.apiconverter;

import static org.junit.Assert.assertArrayEquals;

import com.zaldetra.arsys.api.AttachmentValue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Building from an attachment whose value lives in a named file, with no compression action:
 * the value is written to that file, or read from it when the attachment holds none.
 */
public class ArAttachmentInfoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valueIsWrittenToTheValueFile() throws Exception {
        File file = new File(folder.getRoot(), "out.txt");
        AttachmentValue attachment = new AttachmentValue("doc.txt", "hello".getBytes("UTF-8"));
        attachment.setFilePath(file.getPath());

        ArAttachmentInfo info = new ArAttachmentInfo(attachment, "utf-8", ArAttachmentInfo.NO_ACTION);

        assertArrayEquals("hello".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
        assertArrayEquals("hello".getBytes("UTF-8"), info.getValue());
    }

    @Test
    public void valueIsReadFromTheValueFile() throws Exception {
        File file = folder.newFile("in.txt");
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        AttachmentValue attachment = new AttachmentValue();
        attachment.setName("doc.txt");
        attachment.setFilePath(file.getPath());

        ArAttachmentInfo info = new ArAttachmentInfo(attachment, "utf-8", ArAttachmentInfo.NO_ACTION);

        assertArrayEquals("hello".getBytes("UTF-8"), info.getValue());
    }
}
