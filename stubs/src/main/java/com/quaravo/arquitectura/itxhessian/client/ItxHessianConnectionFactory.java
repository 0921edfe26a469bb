// Stand-in for the company's Hessian connection factory (com.quaravo.arquitectura.itxhessian): hands on to
// com.caucho hessian's URL connection factory.
package com.quaravo.arquitectura.itxhessian.client;

import com.caucho.hessian.client.HessianURLConnectionFactory;

public class ItxHessianConnectionFactory extends HessianURLConnectionFactory {
}
