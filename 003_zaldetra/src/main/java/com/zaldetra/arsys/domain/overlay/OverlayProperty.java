package com.zaldetra.arsys.domain.overlay;

/**
 * This class is used to capture overlay related attributes of an object.
 * 
 */
public class OverlayProperty {

    /**
     * Bit values: 1 overlaid, 2 overlay, 4 custom, 8 disabled. The setters add these values to the
     * mask.
     */
    private int bitMask = 0;
    
    public OverlayProperty(){}
    
    public OverlayProperty(int mask){
        bitMask = mask;
    }
    
    public boolean isCustomObject(){
        // Custom is bit 4, tested independently of the other bits.
        return ((bitMask & 4) == 4);
    }
    
    /**
     * To verify if the object is original or custom.
     * 
     * @return boolean, true if the object is a base object.
     */
    public boolean isBaseObject(){
        //Base object represented as 0 or 1.
        return ((bitMask == 0) || (bitMask == 1));
    }
    
    /**
     * To verify if the object is an overlay object.
     * 
     * @return boolean, true if the object is an overlay object.
     */
    public boolean isOverlayObject(){
        return ((bitMask & 2) == 2);
    }
    
    public boolean isOverlaidObject(){
        return ((bitMask & 1) == 1);
    }
    
    public boolean isOriginalObject(){
        // Defined only as not an overlay, so custom and overlaid objects also count as original.
        return !isOverlayObject();
    }
    
    public boolean isDisabledObject(){
        return ((bitMask & 8) == 8);
    }
    
    public int getPropertyAsMask(){
        return bitMask;
    }

    public void setCustomProperty(){
        // Adds rather than ORs the bit.
        bitMask = bitMask + 4;
    }
    
    public void setOverlayProperty(){
        bitMask = bitMask + 2;
    }
    
    public void setOverlaidProperty(){
        bitMask += 1;
    }
    
    public void setDisabledProperty(){
        bitMask = bitMask + 8;
    }
    
}
