/*
 * Carries one defect cause as a numeric id, a description and free-form extra information. It has
 * a copy constructor, and toString gives just the description.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

public class DefectPhraseCause implements Serializable {
   
   private static final long serialVersionUID = 1L;
   
   private Integer idCausaDefeito;
   private String deCausaDefeito;
   private String outrasInfos;
   
   public DefectPhraseCause(Integer idCausaDefeito, String deCausaDefeito) {
      this.idCausaDefeito = idCausaDefeito;
      this.deCausaDefeito = deCausaDefeito;
   }
   
   /**
    * Copies all three fields from the given cause; a null argument throws NullPointerException.
    */
   public DefectPhraseCause(DefectPhraseCause cause) {
      this.idCausaDefeito = cause.getIdCausaDefeito();
      this.deCausaDefeito = cause.getDeCausaDefeito();
      this.outrasInfos = cause.getOutrasInfos();
   }
     
   /**
    * Leaves idCausaDefeito null, so only the description and extra information are set.
    */
   public DefectPhraseCause(String deCausaDefeito, String outrasInfos) {
      this.deCausaDefeito = deCausaDefeito;
      this.outrasInfos = outrasInfos;
   }

   public Integer getIdCausaDefeito() {
      return idCausaDefeito;
   }
   
   public void setIdCausaDefeito(Integer idCausaDefeito) {
      this.idCausaDefeito = idCausaDefeito;
   }
   
   public String getDeCausaDefeito() {
      return deCausaDefeito;
   }
   
   public void setDeCausaDefeito(String deCausaDefeito) {
      this.deCausaDefeito = deCausaDefeito;
   }
   
   public String getOutrasInfos() {
      return outrasInfos;
   }

   public void setOutrasInfos(String outrasInfos) {
      this.outrasInfos = outrasInfos;
   }
   
   /**
    * Returns the description alone, which is null when it was never set.
    */
   @Override
   public String toString() {
      return deCausaDefeito;
   }
}
