package com.zaldetra.arsys.arencrypt;

class AREncKeyBase {

    private String prefix;
    private String algorithm;

    // Relative strength of this encryption
    private int level;

    private String transformation;

    private int mode;

    // key material
    private byte[] extraKey;
    private byte[] key;

    // number of meaningful bits in key
    protected int keyBits;

    private boolean enabled = true;

    /**
     * Default Constructor
     */
    AREncKeyBase() {
    }

    /**
     * Constructs with prefix and algorithm parameters
     * 
     * @param prefix
     * @param algorithm
     */
    protected AREncKeyBase(String prefix, String algorithm) {
        this.prefix = prefix;
        this.algorithm = algorithm;
    }

    /**
     * Returns the algorithm
     * 
     * @return
     */
    protected String getAlgorithm() {
        return this.algorithm;
    }

    /**
     * Sets the algorithm
     * 
     * @param algorithm
     */
    protected void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Gets the Level
     * 
     * @return
     */
    protected int getLevel() {
        return this.level;
    }

    /**
     * Sets the level
     * 
     * @param level
     */
    protected void setLevel(int level) {
        this.level = level;
    }

    /**
     * Gets the key
     * 
     * @return
     */
    public byte[] getKey() {
        return this.key;
    }

    /**
     * Sets the key
     * 
     * @param key
     */
    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * @return Returns number of bits being used in the generated key
     */
    protected int getKeyBits() {
        return this.keyBits;
    }

    /**
     * @param keyBits
     *            The size of the key in bits.
     */
    protected void setKeyBits(int keyBits) {
        this.keyBits = keyBits;
    }

    /**
     * @return Returns the mode.
     */
    protected int getMode() {
        return this.mode;
    }

    /**
     * @param mode
     *            The mode to set.
     */
    protected void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @return Returns the prefix.
     */
    protected String getPrefix() {
        return this.prefix;
    }

    /**
     * @param prefix
     *            The prefix to set.
     */
    protected void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return Returns the extraKey.
     */
    protected byte[] getExtraKey() {
        return this.extraKey;
    }

    /**
     * @param extraKey
     *            The extraKey to set.
     */
    protected void setExtraKey(byte[] extraKey) {
        this.extraKey = extraKey;
    }

    /**
     * @return Returns the transformation.
     */
    protected String getTransformation() {
        return this.transformation;
    }

    /**
     * @param transformation
     *            The transformation to set.
     */
    protected void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    /**
     * Returns if this is enabled
     * 
     * @return
     */
    protected boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns String representation for this ENCKeyBase class like algorithm + '_'+ transformation + prefix + '_' + mode
     */
    @Override
    public String toString() {
        StringBuilder key = new StringBuilder();

        if (this.algorithm != null) {
            key.append(this.algorithm);
        }

        if (this.transformation != null) {
            key.append("_").append(transformation);
        }

        if (this.prefix != null) {
            key.append(this.prefix);
        }

        key.append("_").append(this.mode);

        return key.toString();
    }

}
