package com.lanrodor.mobile.error.reporter.support;

/**
 * Holds the subject that SendErrorMail puts on every error report. It also holds JavaMail session
 * property names and values for an SMTP connection over SSL: host, port 465, socket factory class,
 * fallback and port, auth, quitwait and transport protocol.
 */
public interface ErrorReportConstant {

    public static final String ERROR_MAIL_SUBJECT = "Teno Mobile Exception";
    public static final String HOST_NAME = "smtp.gmail.com";
    public static final String SMTP_PORT = "mail.smtp.port";
    public static final String SMTP_PORT_NUMBER = "465";
    public static final String SOCKET_FACTORY = "javax.net.ssl.SSLSocketFactory";
    public static final String AUTH = "mail.smtp.auth";
    public static final String QUIT_WAIT = "mail.smtp.quitwait";
    public static final String PROTOCOL = "mail.transport.protocol";
    public static final String HOST = "mail.host";
    public static final String SOC_FATORY_CLASS = "mail.smtp.socketFactory.class";
    public static final String SOC_FATORY_FALLBACK = "mail.smtp.socketFactory.fallback";
    public static final String SOC_FATORY_PORT = "mail.smtp.socketFactory.port";
}
