package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.control;

import javafx.scene.control.Cell;
import javafx.scene.control.Control;

/**
 * Interface que determina la mínima funcionalidad que debe tener un componente para ser instanciado en una {@code ITXCell}.
 */
public interface CellControl<B> {

   /**
    * Devuelve el componente que se utilizará comomponente de edición.
    * 
    * @return
    */
   public <T extends Control> T getControl();

   /**
    * Establece en el componente el valor item de la celda. Se utilizará como valor inicial para mostrar.
    * 
    * @param value El valor a ser almacenado por el editor.
    */
   public void setValue(B value);

   /**
    * Devuelve el valor que se guardará en el item de la celda.
    * 
    * @return El valor introducido por el usuario y que el editor preparó para su transmisión a la celda.
    */
   public B getValue();

   /**
    * Habilita el foco del control.
    */
   public void requestFocus();

   /**
    * Establece una celda nueva para que se puedan controlar los eventos del control
    */
   public void setCell(Cell<B> cell);
}
