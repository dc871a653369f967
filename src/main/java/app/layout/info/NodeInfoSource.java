package app.layout.info;

/**
 * Tells what a dummy node stands for: its box, the regions it must keep clear of, its grid size and
 * whether it carries a label.
 */
public abstract class NodeInfoSource {
}
