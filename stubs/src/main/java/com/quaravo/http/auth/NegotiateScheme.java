// Stand-in for the company's HTTP Negotiate scheme (com.quaravo.http.auth): hands on to httpclient's SPNEGO
// scheme, which signs in with the Kerberos ticket of the operating-system user.
package com.quaravo.http.auth;

import org.apache.http.impl.auth.SPNegoScheme;

public class NegotiateScheme extends SPNegoScheme {
}
