/*
 * The three image display choices that a file stores through getImageMode and setImageMode.
 */
package IR.ObraLin;

public enum ImageMode {
    DCImage,
    IRImage,
    PictureInPicture
}
