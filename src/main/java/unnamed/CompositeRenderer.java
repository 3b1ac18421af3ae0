/*
 * Combines up to six StatEffect instances into one, so applying it to a particle runs each
 * non-null effect in turn with the same progress value. The slots are set only in the constructor.
 */
package unnamed;

public final class CompositeRenderer implements StatEffect {
	private StatEffect first;

	private StatEffect second;

	private StatEffect third;

	private StatEffect fourth;

	private StatEffect fifth;

	private StatEffect sixth;

	public CompositeRenderer(StatEffect first, StatEffect second,
			StatEffect third, StatEffect fourth, StatEffect fifth,
			StatEffect sixth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
	}

	/**
	 * Order matters when effects touch the same particle state: first runs before second and so
	 * on, so a later effect sees the changes made by earlier ones; null slots are skipped.
	 */
	public final void apply(Particle particle, int progress) {
		if (first != null)
			first.apply(particle, progress);
		if (second != null)
			second.apply(particle, progress);
		if (third != null)
			third.apply(particle, progress);
		if (fourth != null)
			fourth.apply(particle, progress);
		if (fifth != null)
			fifth.apply(particle, progress);
		if (sixth != null)
			sixth.apply(particle, progress);
	}
}
