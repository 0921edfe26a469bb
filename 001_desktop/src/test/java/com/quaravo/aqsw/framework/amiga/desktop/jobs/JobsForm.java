package com.quaravo.aqsw.framework.amiga.desktop.jobs;

import com.quaravo.aqsw.framework.common.validation.constraints.AtLeastOne;
import com.quaravo.aqsw.framework.common.validation.constraints.Ean13;
import com.quaravo.aqsw.framework.common.validation.constraints.Iban;
import com.quaravo.aqsw.framework.common.validation.constraints.NIF;
import com.quaravo.aqsw.framework.common.validation.constraints.SpelExpression;
import com.quaravo.aqsw.framework.common.validation.constraints.Telefono;

@AtLeastOne({"email", "fax"})
@SpelExpression("quantity > 0")
public class JobsForm {
    @NIF
    String nif;
    @Iban
    String iban;
    @Ean13
    String ean;
    @Telefono
    String phone;
    String email;
    String fax;
    int quantity;

    JobsForm(final String nif, final String iban, final String ean, final String phone, final String email,
            final int quantity) {
        this.nif = nif;
        this.iban = iban;
        this.ean = ean;
        this.phone = phone;
        this.email = email;
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }
}
