// Stand-in for JEI's IDrawable (the real library is not served here): something JEI can draw; the stand-in draws
// nothing.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
