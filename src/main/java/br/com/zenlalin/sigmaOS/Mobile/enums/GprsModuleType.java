/*
 * Lists the module types the app can offer, each with a numeric id, the server version from which
 * it is listed, a display description and several screen settings. The settings are string
 * resource ids for the address and password labels, plus flags for whether a password field and
 * the keep-alive option appear. Five constructors fill in defaults for whatever a constant leaves
 * out. getById maps a stored id back to a constant. The show methods turn the flags into View
 * visibility values, and toString returns the description.
 */
package br.com.zenlalin.sigmaOS.Mobile.enums;

import android.view.View;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;

public enum GprsModuleType {
    /**
     * Ids skip some numbers, for example 9, 17, 24 and 28, but each id must stay unique. getById
     * returns the first constant whose id matches, so a repeated id would hide the later constant.
     */
    PPA(1, 99300, "PPA"),
    TECNATEL(2, 99300, "Tecnatel", R.string.lblSenha),
    VIAS2000(3, 99300, "Vias 2000"),
    PEGASUS(4, 99300, "Pegasus"),
    INTELBRAS(5, 99300, "Intelbras AMT 2018E/G", R.string.lblMac, true, R.string.lblSenhaComandos),
    CS(6, 99300, "CS"),
    JFL_ACTIVE20(7, 99300, "JFL Active 20"),
    /**
     * This matches the (int, boolean, int) constructor, so lblSenhaVianet becomes both the address
     * label and the password label.
     */
    VIANET(8, 99300, "Vianet", R.string.lblSenhaVianet, true, R.string.lblSenhaVianet),
    JFL_M300_ETH(10, 99300, "JFL M300 ETH", R.string.lblMac),
    CAF_IP500G(11, 99300, "CAF IP500-G"),
    DSC_FIBRO(12, 99300, "DSC Fibro"),
    ECP(13, 99340, "ECP"),
    JFL_M300(14, 99300, "JFL M300"),
    JFL_ACTIVE32(15, 99300, "JFL Active 32"),
    PEGASUS_V2_TCP(16, 99300, "Pegasus Nx TCP", R.string.lblId),
    JFL_ACTIVE20V3(18, 99300, "JFL Active 20 V3"),
    VISONIC(19, 99300, "Visonic"),
    VIAWEB(20, 99340, "ViaWeb", R.string.lblIsep),
    JFL_M300_PLUS(21, 99300, "JFL M300+"),
    INTELBRAS_4010SMART(22, 99300, "Intelbras AMT 4010 Smart", R.string.lblMac, true, R.string.lblSenhaComandos),
    JFL_ACTIVE100_BUS(23, 99300, "JFL Active100 Bus"),
    JFL_VULCANO(25, 99300, "JFL Vulcano"),
    GRIFFON(26, 99340, "Griffon", R.string.lblSerial),
    CS_TWO(27, 99340, "CS Cloud"),
    VISONIC_POWER_MANAGER(29, 99340, "Visonic PowerManage", R.string.lblId),
    VETTI(30, 99340, "Vetti", R.string.lblMac, true, R.string.lblSenhaComandos),
    JFL_ACTIVE_5(31, 99340, "JFL Active 5.0"),
    REDECAMP(32, 99340, "Redecamp"),
    INTELBRAS_1000UN(33, 99340, "Intelbras 1000UN", R.string.lblMac, true, R.string.lblSenhaComandos),
    /**
     * This uses the boolean/int constructor, so it shows a password field and keeps the IMEI
     * address label.
     */
    LINEAR_HCS(34, 99340, "Linear-HCS", true, R.string.lblSenha),
    /**
     * This is the only constant built through the two-boolean constructor, so it is the only one
     * whose showKeepAlive returns GONE.
     */
    EBS(35, 99340, "EBS EPX/LX", R.string.lblSerial, false, false),
    INTELBRAS_8000(36, 99330, "Intelbras AMT 8000", true, R.string.lblSenhaComandos),
    /**
     * This is the fallback getById returns. Its description is empty, so toString yields "", and
     * its address label is lblSelecione.
     */
    UNKNOWN(99, 99340, "", R.string.lblSelecione);

    /**
     * Both this field and addressType hold R.string resource ids, not text.
     */
    private final int passwordText;
    private final int id;
    private final boolean hasPassword;
    private final boolean hasKeepAlive;
    private final int addressType;
    private final String description;
    /**
     * This value is passed to Utils.checkOSMobileServerVersion by showModuleOnList.
     */
    private final int insertedOnVersion;

    /**
     * The defaults here are: no password field, IMEI as the address label, keep-alive shown, and
     * lblSenhaComandos as the password label.
     */
    GprsModuleType(int id, int serverVersion, String description) {
        this.id = id;
        this.insertedOnVersion = serverVersion;
        this.description = description;
        this.hasPassword = false;
        this.addressType = R.string.lblIMEI;
        this.hasKeepAlive = true;
        this.passwordText = R.string.lblSenhaComandos;
    }

    GprsModuleType(int id, int serverVersion, String description, boolean hasPassword, int passwordText) {
        this.id = id;
        this.insertedOnVersion = serverVersion;
        this.description = description;
        this.hasPassword = hasPassword;
        this.addressType = R.string.lblIMEI;
        this.hasKeepAlive = true;
        this.passwordText = passwordText;
    }

    GprsModuleType(int id, int serverVersion, String description, int addressType) {
        this.id = id;
        this.insertedOnVersion = serverVersion;
        this.description = description;
        this.hasPassword = false;
        this.addressType = addressType;
        this.hasKeepAlive = true;
        this.passwordText = R.string.lblSenhaComandos;
    }

    /**
     * This is the only constructor that can turn keep-alive off. The password label stays at
     * lblSenhaComandos.
     */
    GprsModuleType(int id, int serverVersion, String description, int addressType, boolean hasPassword, boolean keepAlive) {
        this.id = id;
        this.insertedOnVersion = serverVersion;
        this.description = description;
        this.addressType = addressType;
        this.hasPassword = hasPassword;
        this.hasKeepAlive = keepAlive;
        this.passwordText = R.string.lblSenhaComandos;
    }

    GprsModuleType(int id, int serverVersion, String description, int addressType, boolean hasPassword, int passwordText) {
        this.id = id;
        this.insertedOnVersion = serverVersion;
        this.description = description;
        this.hasPassword = hasPassword;
        this.addressType = addressType;
        this.hasKeepAlive = true;
        this.passwordText = passwordText;
    }

    /**
     * The method does a linear scan over values(). It never returns null: an unmatched id such as
     * 9 yields UNKNOWN.
     */
    public static GprsModuleType getById(int id) {
        for (GprsModuleType type : GprsModuleType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public int getId() {
        return id;
    }

    public int showPassword() {
        // GONE, unlike INVISIBLE, also removes the view's layout space.
        return hasPassword ? View.VISIBLE : View.GONE;
    }

    public int showKeepAlive() {
        return hasKeepAlive ? View.VISIBLE : View.GONE;
    }

    public int getAddressType() {
        return addressType;
    }

    public int getPasswordText() {
        return passwordText;
    }

    public boolean showModuleOnList() {
        // INTELBRAS_8000, for example, passes 99330 here, while most constants pass 99300 or
        // 99340.
        return Utils.checkOSMobileServerVersion(insertedOnVersion);
    }

    @Override
    public String toString() {
        return description;
    }
}
