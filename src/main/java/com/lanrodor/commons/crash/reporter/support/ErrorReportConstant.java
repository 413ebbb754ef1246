package com.lanrodor.commons.crash.reporter.support;

/**
 * Mail property names and values in SMTP configuration form. ERROR_MAIL_SUBJECT is what SendErrorMail
 * passes as the subject. Interface fields are implicitly static.
 */
public interface ErrorReportConstant {
    public final String HOST = "mail.host";
    public final String AUTH = "mail.smtp.auth";
    public final String PROTOCOL = "mail.transport.protocol";
    public final String HOST_NAME = "smtp.gmail.com";
    public final String SMTP_PORT = "mail.smtp.port";
    public final String SOC_FATORY_PORT = "mail.smtp.socketFactory.port";
    public final String SMTP_PORT_NUMBER = "465";
    public final String SOC_FATORY_CLASS = "mail.smtp.socketFactory.class";
    public final String SOCKET_FACTORY = "javax.net.ssl.SSLSocketFactory";
    public final String SOC_FATORY_FALLBACK = "mail.smtp.socketFactory.fallback";
    public final String QUIT_WAIT = "mail.smtp.quitwait";
    public final String ERROR_MAIL_SUBJECT = "Teno Mobile Exception";
}
