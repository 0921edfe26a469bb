package com.quaravo.aqsw.libjfxcomponents.base.utils.mail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Opens a new message in the mail client by filling the placeholders of a VBS template and running
 * it with wscript.exe, so it works only on Windows.
 */
public final class MailOutlook {

    private static final String FILE_SCRIPT_PREFIX = "mail_outlook";
    private static final String FILE_SCRIPT_SUFIX = ".vbs";
    /**
     * Template placeholders. Each is replaced by a quoted VBS string expression built by
     * normalizeString.
     */
    private static final String TO_TAG = "#TO#";
    private static final String SUBJECT_TAG = "#SUBJECT#";
    private static final String BODY_TAG = "#BODY#";
    private static final String ATTACHMENT_TAG = "#ATTACHMENTS#";
    private static final String ATTACHMENT_TEMPLATE = "objMail.attachments.add(${attachment})";
    private static final String CC_TAG = "#CC#";
    private static final String BCC_TAG = "#BCC#";

    /**
     * Crea un nuevo mail en el cliente de Outlook con el destinatario, asunto
     * y cuerpo indicados. Para mas opciones usar el metodo sobrecargado
     * {@link #newMail(VelocityMailConfiguration)}. Nota: Lanza un error si en
     * entorno no Windows.
     *
     * @param to Destinatario del e-mail
     * @param subject Asunto del e-mail
     * @param body Cuerpo del e-mail
     */
    public static void newMail(String to, String subject, String body) {
        VelocityMailConfiguration mailConf = new VelocityMailConfiguration();
        mailConf.addTo(to);
        mailConf.setSubject(subject);
        // A null body becomes an empty string before it is escaped.
        mailConf.setBody(body != null ? body : "");
        newMail(mailConf);
    }

    /**
     * Crea un nuevo mail en el cliente de outlook.
     *
     * @param mailConf Objeto de configuracion del correo. Si es nulo, se abrira
     * el cuadro de dialogo vacio.
     */
    public static void newMail(VelocityMailConfiguration mailConf) {
        if (mailConf == null) {
            mailConf = new VelocityMailConfiguration();
        }
        // Resolves to "mail_outlook.vbs", looked up through the context class loader.
        String resource = FILE_SCRIPT_PREFIX.concat(FILE_SCRIPT_SUFIX);
        newMail(mailConf, resource);
    }

    private static void newMail(VelocityMailConfiguration mailConf, String scriptResource) {

        File originalVbsFile = null;
        File tmpDestFile = null;
        OutputStream out = null;

        try {
            // Obtener la plantilla vbs de mail
            InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream(scriptResource);
            originalVbsFile = File.createTempFile("tempfile", ".tmp");
            FileUtils.copyInputStreamToFile(input, originalVbsFile);
            // The template copy is removed only at JVM exit. The generated script is deleted in
            // the finally block.
            originalVbsFile.deleteOnExit();

            String originalVbsFileAsString = FileUtils.readFileToString(originalVbsFile, Charset.defaultCharset());

            //Body: remplazar las comillas dobles por dos comilla dobles para evitar errores (El simbolo " lo interrpreta VBS como inicio o fin de cadena)
            String escapeBody = mailConf.getBody().replace("\"", "\"\"");

            // Destinatarios y asunto: mismo escapado de comillas dobles que el body
            originalVbsFileAsString = originalVbsFileAsString.replace(TO_TAG, normalizeString(serializeRecipients(mailConf.getTo()).replace("\"", "\"\"")));
            // As with the recipients above, quotes are doubled before normalizeString, because the
            // quotes normalizeString adds must stay single. Example: the subject Say "hi" becomes
            // "Say ""hi""" in the script.
            originalVbsFileAsString = originalVbsFileAsString.replace(SUBJECT_TAG, normalizeString(mailConf.getSubject().replace("\"", "\"\"")));
            originalVbsFileAsString = originalVbsFileAsString.replace(BODY_TAG, normalizeString(escapeBody));

            //Gestion CC y BCC
            originalVbsFileAsString = originalVbsFileAsString.replace(CC_TAG, normalizeString(serializeRecipients(mailConf.getCc()).replace("\"", "\"\"")));
            originalVbsFileAsString = originalVbsFileAsString.replace(BCC_TAG, normalizeString(serializeRecipients(mailConf.getBcc()).replace("\"", "\"\"")));

            //Gestion AttachMents
            StringBuilder attachmentsScript = new StringBuilder();
            for (String attachment : mailConf.getAttachments()) {
                attachmentsScript.append(ATTACHMENT_TEMPLATE.replace("${attachment}", normalizeString(attachment))).append("\r\n");
            }
            originalVbsFileAsString = originalVbsFileAsString.replace(ATTACHMENT_TAG, attachmentsScript.toString());

            // Crear fichero vbs con resultado y guardar en disco para ejecucion de wscript en ruta aleatoria
            tmpDestFile = File.createTempFile(FILE_SCRIPT_PREFIX, FILE_SCRIPT_SUFIX);
            // Written with the same default charset the template was read with. Accented letters
            // in the values are already Chr() calls, so they do not depend on it.
            FileUtils.writeStringToFile(tmpDestFile, originalVbsFileAsString, Charset.defaultCharset(), false);

            // Llamada a ejecutar mailOutlook VBS
            Process process = Runtime.getRuntime().exec(new String[]{"wscript.exe", tmpDestFile.getAbsolutePath()});

            // Esperamos a que finalice el script
            int result = 0;
            try {
                // Blocks the caller until wscript exits, so the script file still exists while it
                // runs.
                result = process.waitFor();
            } catch (InterruptedException e) {
                throw new RuntimeException(e.getMessage());
            }
            // A nonzero exit code from wscript becomes a RuntimeException carrying that code.
            if (result != 0) {
                throw new RuntimeException("MailOutlook: la ejecucion del script mail_outlook.vbs no ha terminado de forma correcta, valor devuelto: " + result);
            }
        } catch (IOException e) {
            // Only the message of the IOException is kept, not the exception itself.
            throw new RuntimeException(e.getMessage());
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }

            if (tmpDestFile != null) {
                // Deleted only after waitFor has returned, so wscript has finished with the file.
                tmpDestFile.delete();
            }

        }
    }

    /**
     * Serializamos la coleccion de destinatarios para separarlos con simbolo ;
     */
    private static String serializeRecipients(List<String> recipients) {

        // Null entries are skipped and every entry gets a trailing separator: ["a", null, "b"]
        // gives "a;b;". An empty list gives an empty string. The list itself must not be null.
        StringBuilder recipientsSb = new StringBuilder();
        for (String item : recipients) {
            if (item != null) {
                recipientsSb.append(item).append(';');
            }
        }
        return recipientsSb.toString();
    }

    private static String normalizeString(String value) {

        // Turns each listed character into a Chr() call spliced into the string, then wraps the
        // result in quotes. Example: Año becomes "A" & Chr(241) & "o".
        String returnValue = value;
        for (SpecialCharacter sc : SpecialCharacter.values()) {
            returnValue = returnValue.replaceAll(sc.getCharacter(), "\" & Chr(" + sc.getAsciiValue() + ") & \"");
        }

        return "\"" + returnValue + "\"";
    }

    /**
     * Characters emitted as Chr(code) instead of literally. Line breaks and tabs are included so
     * multi-line values stay valid VBS string literals.
     */
    private enum SpecialCharacter {

        ENHE_MAYUS("\\u00D1", 209), ENHE_MINUS("\\u00F1", 241),
        A_TILDE_MAYUS("\\u00C1", 193), A_TILDE_MINUS("\\u00E1", 225),
        E_TILDE_MAYUS("\\u00C9", 201), E_TILDE_MINUS("\\u00E9", 233),
        I_TILDE_MAYUS("\\u00CD", 205), I_TILDE_MINUS("\\u00ED", 237),
        O_TILDE_MAYUS("\\u00D3", 211), O_TILDE_MINUS("\\u00F3", 243),
        U_TILDE_MAYUS("\\u00DA", 218), U_TILDE_MINUS("\\u00FA", 250),
        LF("\n", 10), CR("\r", 13), TAB("\t", 9);

        private final String character;
        private final int asciiValue;

        private SpecialCharacter(String character, int asciiValue) {
            this.character = character;
            this.asciiValue = asciiValue;
        }

        public String getCharacter() {
            return character;
        }

        public int getAsciiValue() {
            return asciiValue;
        }

    }

}
