package Model;

/**
 * An image of a circle post.
 */
public class ImageInfo {

}
