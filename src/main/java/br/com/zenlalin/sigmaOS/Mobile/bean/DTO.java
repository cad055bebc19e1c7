/*
 * Serializable holder for the lists exchanged by screens, so one object can go in an intent. Every
 * list starts as an empty ArrayList, so a getter returns non-null unless a setter was handed null.
 * Each setter keeps the caller's list itself rather than copying it.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the lists one screen hands to the next in the "dto" extra. Each list is empty until set.
 */
public class DTO implements Serializable {

    /**
     * Every element type must be Serializable as well, or putting a filled DTO into an intent
     * fails at runtime.
     */
    private static final long serialVersionUID = 1L;
    private List<Zone> zones = new ArrayList<Zone>();
    private List<User> users = new ArrayList<User>();
    private List<Evento> eventos = new ArrayList<Evento>();
    private List<Contact> contacts = new ArrayList<Contact>();
    private List<Solution> frasesSolucao = new ArrayList<Solution>();
    private List<DefectPhraseCause> defectPhraseCauses = new ArrayList<DefectPhraseCause>();

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * The passed list is stored by reference: changing it afterwards changes this DTO too, up to
     * the moment it is serialized.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<Evento> getEventos() {
        return eventos;
    }

    public void setEventos(List<Evento> eventos) {
        this.eventos = eventos;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<Solution> getFrasesSolucao() {
        return frasesSolucao;
    }

    public void setFrasesSolucao(List<Solution> frasesSolucao) {
        this.frasesSolucao = frasesSolucao;
    }

    public List<DefectPhraseCause> getDefectPhraseCauses() {
        return defectPhraseCauses;
    }

    public void setDefectPhraseCauses(List<DefectPhraseCause> defectPhraseCauses) {
        this.defectPhraseCauses = defectPhraseCauses;
    }
}
